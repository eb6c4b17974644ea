package com.kk.example

import com.kk.sdk.steer.entrance.KKApplication

/** The game's Application: extending KKApplication starts the SDK. */
class ExampleApplication : KKApplication()
