/*
 * Builds a lazy-list header row for one tool category, labelling it with how many tools that
 * category contains.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenriren.writingcat.data.ToolCategory
import com.fenriren.writingcat.data.ToolConfig

/**
 * 处理分类标题列表项
 * @param item 分类项
 * @param isDarkMode 深色模式
 */
@Composable
internal fun LazyItemScope.ToolCategoryHeaderItem(
    item: ToolCategory,
    isDarkMode: Boolean
) {
    // The count is recomputed through ToolConfig on each recomposition.
    val toolCount = ToolConfig.getToolsByCategory(item).size
    CategorySectionHeader(
        category = item,
        toolCount = toolCount,
        isDarkMode = isDarkMode
    )
}
