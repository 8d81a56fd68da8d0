/*
 * Leaves a vertical gap of the given height in dp in a Compose layout; BasicSpacer(8) leaves 8 dp
 * of empty space.
 */
package com.norvario.core.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun BasicSpacer(height: Int) {
    Spacer(modifier = Modifier.height(height.dp))
}
