/*
 * Keeps the fixed interface text of the correction screen. The two FORMAT values are printf-style
 * patterns: CORRECTION_ITEM_FORMAT with 1, 按装 and 安装 gives "1. 按装 → 安装", matching a line
 * CorrectionTest looks for.
 */
package com.fenriren.writingcat.ui.theme

/**
 * 界面文案
 */
object AppStrings {
    object IntelligentErrorCorrection {
        const val TITLE = "智能纠错"
        const val INPUT_LABEL = "原文内容"
        const val INPUT_PLACEHOLDER = "请输入需要纠错的中文文本"
        const val CORRECT_TAP = "🔍 智能纠错"
        const val CLEAR_TAP = "🗑️ 清空内容"
        const val RESULT_LABEL = "纠错结果"
        const val CORRECTED_TEXT = "修改后的文本（加粗为修改处）"
        const val COPY_TAP = "📋 复制结果"
        const val CORRECTION_LIST = "修改明细"
        const val WORD_COUNT_FORMAT = "已输入 %d 字"
        const val CORRECTION_ITEM_FORMAT = "%d. %s → %s"
    }
}
