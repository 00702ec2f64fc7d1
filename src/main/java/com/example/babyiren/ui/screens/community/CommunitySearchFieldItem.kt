/*
 * Renders the community search box inside a lazy list and keeps it in step with a MutableState the
 * caller shares in. Each edit writes the new text into searchQuery first, so the field always
 * shows what was typed, and then may trigger a discovery request on the view model. Because both
 * the view model and the state are passed in, the caller owns the query and can read or reset it
 * outside this item.
 */
package com.example.babyiren.ui.screens.community

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.babyiren.ui.theme.darkSurface
import com.example.babyiren.ui.theme.darkSurfaceVariant
import com.example.babyiren.ui.theme.teal500
import com.example.babyiren.ui.theme.textWhite
import com.example.babyiren.viewmodel.CommunityViewModel

internal class CommunitySearchFieldItem(
    private val viewModel: CommunityViewModel,
    private val searchQuery: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // remember(viewModel) keeps the same change handler across recompositions until a
        // different view model is passed in.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = remember(viewModel) {
                { query: String ->
                    searchQuery.value = query
                    // Search only once more than two characters are typed, or reset when cleared
                    if (query.length > 2 || query.isEmpty()) {
                        // Typing "ab" only updates the field, "abc" calls
                        // discoverCommunities("abc"), and clearing passes null; a query of three
                        // or more spaces also becomes null.
                        viewModel.discoverCommunities(query.ifBlank { null })
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search communities") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textWhite, unfocusedTextColor = textWhite,
                focusedContainerColor = darkSurface, unfocusedContainerColor = darkSurface,
                focusedBorderColor = teal500, unfocusedBorderColor = darkSurfaceVariant
            )
        )
    }
}
