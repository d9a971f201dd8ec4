/*
 * Holds one object's descriptive texts for an expansion and language; Gson reads the JSON "id" key
 * into objectId.
 */
package com.torroren.mvp.models

import com.google.gson.annotations.SerializedName

data class Description(
    @SerializedName(value = "id") val objectId: Long,
    @SerializedName(value = "expansionName") val expansionName: String,
    @SerializedName(value = "language") val language: String,
    @SerializedName(value = "shortDescription") val shortDescription: String,
    @SerializedName(value = "fullDescription") val fullDescription: String
)
