// Stands in for the SDK's copy of LitePal (com.example.litepal), which no registry serves: the entry point
// that Kotlin code calls.
package com.example.litepal.withKotlin

import com.example.litepal.FluentQuery
import com.example.litepal.tablemanager.Connector

object LitePal {
    /** Opens the database of the running application. */
    fun initialize() {
        Connector.getDatabase()
    }

    /** The first value is a where clause with "?" placeholders, the rest their values. */
    fun where(vararg conditions: String): FluentQuery = FluentQuery(*conditions)
}
