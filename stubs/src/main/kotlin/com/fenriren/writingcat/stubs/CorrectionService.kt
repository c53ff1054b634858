// Stand-in for the outside text correction service: finds the miswritings listed in
// miswritings.txt (one "wrong right" pair a line) and answers in the service's format.
package com.fenriren.writingcat.stubs

object CorrectionService {
    private val table: List<Pair<String, String>> =
        javaClass.getResourceAsStream("miswritings.txt")!!.bufferedReader(Charsets.UTF_8).readLines()
            .map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .map { line -> line.split(Regex("\\s+")).let { it[0] to it[1] } }

    /** Fragments carry UTF-16 begin (inclusive) and end (exclusive) positions in [content]. */
    fun correct(content: String): Map<String, Any> {
        val found = table.flatMap { (wrong, right) ->
            generateSequence(content.indexOf(wrong)) { content.indexOf(wrong, it + wrong.length).takeIf { i -> i >= 0 } }
                .takeWhile { it >= 0 }
                .map { Fragment(it, it + wrong.length, wrong, right) }
                .toList()
        }.sortedBy { it.beginPosition }
        // Where two entries overlap, the one that starts first is kept.
        val fragments = mutableListOf<Fragment>()
        for (fragment in found) {
            if (fragments.isEmpty() || fragment.beginPosition >= fragments.last().endPosition) fragments += fragment
        }
        val corrected = StringBuilder(content)
        for (fragment in fragments.asReversed()) {
            corrected.replace(fragment.beginPosition, fragment.endPosition, fragment.correctFragment)
        }
        return mapOf(
            "errorCode" to 0,
            "errorMessage" to "",
            "item" to mapOf("correctQuery" to corrected.toString(), "fragments" to fragments)
        )
    }

    data class Fragment(
        val beginPosition: Int,
        val endPosition: Int,
        val originalFragment: String,
        val correctFragment: String
    )
}
