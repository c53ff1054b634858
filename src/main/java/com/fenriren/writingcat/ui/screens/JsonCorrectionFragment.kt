/*
 * Builds a CorrectionFragment from a JSONObject, reading each value once when the object is
 * constructed.
 */
package com.fenriren.writingcat.ui.screens

import org.json.JSONObject

class JsonCorrectionFragment(json: JSONObject) : CorrectionFragment {
    override val originalFragment: String = json.optString("originalFragment","")
    override val correctFragment: String = json.optString("correctFragment","")
    /**
     * A missing key yields 0 for either position and an empty string for either fragment.
     */
    override val beginPosition: Int = json.optInt("beginPosition",0)
    override val endPosition: Int = json.optInt("endPosition",0)
}
