// Stand-in for the icon view of the material icon library, which no registry serves: a plain
// ImageView that shows the drawable its layout gives it.
package net.steamcrafted.materialiconlib

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class MaterialIconView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
