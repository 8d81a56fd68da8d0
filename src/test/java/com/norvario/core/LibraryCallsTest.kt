/*
 * Checks models and components against parsed JSON: feature icon colors and drawables with their
 * fallbacks, widget feeds with their defaults and per-language translations, blog buttons and form
 * feeds. Moshi's Kotlin reflection adapter is used, so the models' constructor defaults fill
 * fields that are missing from the JSON.
 */
package com.norvario.core

import androidx.compose.ui.graphics.Color
import com.norvario.core.components.FeatureIconType
import com.norvario.core.components.FeatureIconUIHolder
import com.norvario.core.components.FeatureIconsColorManagerDefault
import com.norvario.core.models.BlogButton
import com.norvario.core.models.FeatureObject
import com.norvario.core.models.static_form.FormFeed
import com.norvario.core.widget.models.FavoritesWidgetFeed
import com.norvario.core.widget.models.TimerWidgetFeed
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryCallsTest {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * Reified so the helper picks the adapter from the target type; the non-null assertion turns a
     * JSON null into a failure.
     */
    private inline fun <reified T> parse(json: String): T = moshi.adapter(T::class.java).fromJson(json)!!

    @Test
    fun featureIconColorsFallBackToTheManifestsAndIconsToTheDefault() {
        val manager = FeatureIconsColorManagerDefault(Vendor.launch())
        // The feature's own hexes win: each color is its hex at full alpha, so #112233 becomes
        // 0xff112233, and the image name picks the matching drawable.
        val own = FeatureIconUIHolder(parse("""{"textHex": "#112233", "iconHex": "#445566", "backgroundHex": "#778899", "image": "star"}"""),
            manager, FeatureIconType.CIRCLE, 24) {}
        assertEquals(listOf(Color(0xff112233), Color(0xff445566), Color(0xff778899)), listOf(own.textColor, own.iconColor, own.circleColor))
        assertEquals(R.drawable.star, shadowOf(own.icon).createdFromResId)
        // With no hexes and an unknown image name, the colors come from the manager built on the
        // launched activity and the icon falls back to moreplus.
        val plain = FeatureIconUIHolder(parse<FeatureObject>("""{"image": "no_such_icon"}"""), manager, FeatureIconType.ICON, 24) {}
        assertEquals(listOf(Color(0xffffffff), Color(0xff1a4d8f), Color(0xffe8eef7)), listOf(plain.textColor, plain.iconColor, plain.circleColor))
        assertEquals(R.drawable.moreplus, shadowOf(plain.icon).createdFromResId)
    }

    @Test
    fun widgetBlogAndFormFeedsParse() {
        // Each language in translation maps to a feed of the same type, with its own icon type and
        // placeholder.
        val favorites = parse<FavoritesWidgetFeed>("""{"iconType": "circle", "translation": {"es": {"iconType": "filledCircle", "placeholderText": "Elija"}}}""")
        assertEquals(FeatureIconType.CIRCLE, favorites.iconTypeEnum)
        // placeholderText is missing from this JSON, so its default text applies.
        assertEquals("Please select your favorite features", favorites.placeholderText)
        val spanish = favorites.getTranslationObject()!!["es"] as FavoritesWidgetFeed
        assertEquals(FeatureIconType.FILLED_CIRCLE to "Elija", spanish.iconTypeEnum to spanish.placeholderText)
        val plain = parse<FavoritesWidgetFeed>("{}")
        // Without an iconType the icon type is ICON, and without translation the map is null.
        assertEquals(FeatureIconType.ICON, plain.iconTypeEnum)
        assertNull(plain.getTranslationObject())

        // date is read as a Long, and the translation's own date and texts are parsed too.
        val timer = parse<TimerWidgetFeed>("""{"event": "Fair", "date": 1788000000, "completionText": "Now", "translation": {"fr": {"event": "Foire", "date": 1, "completionText": "Maintenant"}}}""")
        assertEquals("Fair" to 1788000000L, timer.event to timer.date)
        assertEquals("Foire", (timer.getTranslationObject()!!["fr"] as TimerWidgetFeed).event)

        val button = parse<BlogButton>("""{"buttonTitle": "Read", "action": {"title": "Blog", "type": "page", "url": "https://www.example.org/blog"}}""")
        assertEquals("Read" to "https://www.example.org/blog", button.buttonTitle to button.action!!.url)

        // Sections hold FormSection objects, so empty JSON objects are enough; without the key the
        // list stays null.
        assertEquals(2, parse<FormFeed>("""{"sections": [{}, {}]}""").sections!!.size)
        assertNull(parse<FormFeed>("{}").sections)
    }
}
