/*
 * Draws a child's summary row: a 64 dp avatar from the name's first character, a 16 dp gap, then a
 * column with the name and muted detail lines. Because invoke extends ColumnScope, the instance
 * can only be called inside a Column's content, where the row becomes one of its children.
 */
package com.example.babyiren.ui.screens.children

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.babyiren.data.model.Child
import com.example.babyiren.ui.components.AvatarCircle
import com.example.babyiren.ui.theme.textMuted

class ChildInfoContent(val child: Child) {
  @Composable
  operator fun ColumnScope.invoke() {
      Row(
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Start
      ) {
          // first() throws on an empty string, so child.name must hold at least one character.
          AvatarCircle(child.name.first(), size = 64.dp)
          Spacer(modifier = Modifier.width(16.dp))
          Column(
              verticalArrangement = Arrangement.Top,
              horizontalAlignment = Alignment.Start
          ) {
              Text(text = child.name, style = MaterialTheme.typography.headlineSmall)
              // A null age shows as "N/A", while the gender line below is left out entirely when
              // gender is null.
              Text(text = "Age: ${child.age ?: "N/A"}", color = textMuted, style = MaterialTheme.typography.bodyMedium)
              child.gender?.let { gender ->
                  Text(text = "Gender: $gender", color = textMuted, style = MaterialTheme.typography.bodyMedium)
              }
              Text(text = "Born: ${child.birthDate}", color = textMuted, style = MaterialTheme.typography.bodySmall)
            }
      }
    }
}
