/*
 * Defines the home screen's catalogue: three categories, each with a title, description, icon and
 * two accent colors, and a fixed list of twelve tools that each belong to one category. A tool's
 * code is the route argument that MainActivity's ToolScreen switches on. Tests find and tap a tool
 * card by its title.
 */
package com.fenriren.writingcat.data

import androidx.compose.ui.graphics.Color
import com.fenriren.writingcat.R

/**
 * 工具分类
 */
enum class ToolCategory(
    val title: String,
    val description: String,
    val icon: Int,
    val accentColor: Color,
    val accentBg: Color
) {
    TEXT("文本处理", "统计、比对与整理", R.drawable.word_count, Color(0xFF8E24AA), Color(0xFFF3E5F5)),
    CONVERT("格式转换", "大小写、金额、日期与字形", R.drawable.convert_case, Color(0xFF3F51B5), Color(0xFFE8EAF6)),
    SMART("智能工具", "纠错与代码处理", R.drawable.ai_text_correction, Color(0xFFE53935), Color(0xFFFFEBEE))
}

/**
 * 工具项，code 为路由 tool/{code} 的参数
 */
data class ToolItem(
    val code: String,
    val category: ToolCategory,
    val icon: Int,
    val title: String,
    val description: String
)

object ToolConfig {
    /**
     * entries keeps declaration order, so the categories come out as TEXT, CONVERT, SMART.
     */
    val categories: List<ToolCategory> = ToolCategory.entries

    /**
     * getToolsByCategory keeps this order. For CONVERT it returns the five tools from special
     * symbols through lunar conversion, the count HomeTest expects on that tab.
     */
    val tools: List<ToolItem> = listOf(
        ToolItem("word_count", ToolCategory.TEXT, R.drawable.word_count, "字数统计", "统计字符、词数与段落"),
        ToolItem("text_comparison", ToolCategory.TEXT, R.drawable.text_comparison, "文本比对", "计算重复率并高亮相同内容"),
        ToolItem("chain_deduplicator", ToolCategory.TEXT, R.drawable.chain_deduplicator, "接龙去重", "去除微信接龙中的重复项"),
        ToolItem("count_duplicates", ToolCategory.TEXT, R.drawable.ai_duplicate_check, "统计重复行", "找出重复的行及次数"),
        ToolItem("paragraph_spacing", ToolCategory.TEXT, R.drawable.automatic_spacing, "段落空格", "段首自动添加两个全角空格"),
        ToolItem("special_symbols", ToolCategory.CONVERT, R.drawable.special_symbol, "特殊符号", "常用符号一键复制"),
        ToolItem("letter_case", ToolCategory.CONVERT, R.drawable.convert_case, "大小写转换", "英文大小写与命名格式"),
        ToolItem("rmb_capitalization", ToolCategory.CONVERT, R.drawable.capitalized_rmb_amount, "人民币大写转换器", "数字金额转人民币大写"),
        ToolItem("simplified_traditional", ToolCategory.CONVERT, R.drawable.simple_trad_conversion, "简繁转换", "简体与繁体中文互转"),
        ToolItem("lunar_to_gregorian", ToolCategory.CONVERT, R.drawable.lunar_to_gregorian, "农历转公历", "公历农历互查与生肖星座"),
        ToolItem("error_correction", ToolCategory.SMART, R.drawable.ai_text_correction, "智能纠错", "找出并改正文中的错别字"),
        ToolItem("remove_code_comments", ToolCategory.SMART, R.drawable.remove_code_comments, "代码注释移除器", "去除七种语言的代码注释")
    )

    /**
     * Builds a new list on each call; a category with no tools would yield an empty list.
     */
    fun getToolsByCategory(category: ToolCategory): List<ToolItem> = tools.filter { it.category == category }
}
