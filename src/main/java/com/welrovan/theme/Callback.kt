/*
 * Reports success with one Model plus a list of Models, or an error message.
 */
package com.welrovan.theme

interface Callback {
    fun onSuccess(thisApp: Model, models: List<Model>)
    fun onError(message: String)
}
