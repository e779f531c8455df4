/*
 * Holds shared URL values reachable without an instance.
 */
package com.lordebex.rosguide.common

class Constants {
    companion object {
        var BASE_URL = "https://data-host.example/"
        val DEF_GAME_URL = "https://www.gameeapp.com/"
    }
}
