/*
 * Wraps Material3's OutlinedTextField in the app's dark styling, with a fixed 12 dp shape and teal
 * focus colors. The field is fully controlled and keeps no text of its own. The caller must store
 * value and write back what onValueChange delivers, or typing has no visible effect.
 */
package com.example.babyiren.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.example.babyiren.ui.theme.BorderDark
import com.example.babyiren.ui.theme.Teal400
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.TextWhite

/** Single-line outlined field; [isPassword] hides the text. */
@Composable
fun IrenTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    placeholder: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    readOnly: Boolean = false
) {
    // A placeholder or leading icon becomes a slot lambda only when one is given, so a null leaves
    // that slot empty instead of filling it with an empty composable. isPassword masks the text
    // and forces the Password keyboard, overriding keyboardType; for example, keyboardType = Email
    // with isPassword = true still shows the password keyboard. fillMaxWidth is chained after the
    // caller's modifier, so the field always spans its parent's width. Trailing icon colors are
    // not set here, so they follow the Material3 defaults.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        leadingIcon = leadingIcon?.let { { Icon(it, null) } },
        trailingIcon = trailingIcon,
        readOnly = readOnly,
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = TextWhite,
            unfocusedTextColor = TextWhite,
            focusedBorderColor = Teal500,
            unfocusedBorderColor = BorderDark,
            focusedLabelColor = Teal400,
            unfocusedLabelColor = TextMuted,
            focusedLeadingIconColor = Teal400,
            unfocusedLeadingIconColor = TextMuted,
            focusedPlaceholderColor = TextMuted,
            unfocusedPlaceholderColor = TextMuted,
            cursorColor = Teal400
        )
    )
}
