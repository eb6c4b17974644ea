package com.kk.example

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Runs each test in a new process of the game, as a device would start it: Robolectric otherwise keeps
 * one class loader, and so the SDK's objects and the state that the first Application set up, for every
 * test. The stand-in server, being outside the device, stays one for all tests.
 */
class GameTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("standin.server.")
            // The server's JSON (e.g. StartUpRoutes.configuration) is then of the same classes as the test's.
            .doNotAcquirePackage("com.google.gson.")
            // A class that does not exist, named after the test, gives the test a class loader of its own.
            .doNotAcquireClass("process.of.${method.declaringClass.name}.${method.name}")
            .build()
}
