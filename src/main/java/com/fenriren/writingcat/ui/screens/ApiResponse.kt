/*
 * Contract for a response that carries an integer error code, an error message and exactly one
 * item.
 */
package com.fenriren.writingcat.ui.screens

interface ApiResponse {
    val errorCode: Int
    val errorMessage: String
    val item: ApiResponseItem
}
