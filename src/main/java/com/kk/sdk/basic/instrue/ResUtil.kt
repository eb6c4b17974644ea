/*
 * Class with one test method whose body is empty.
 */
package com.kk.sdk.basic.instrue

class ResUtil {

    fun test(){
    }
}
