package com.example.game.network.entiy

/** The bean class that a reply's payload is read into; String asks for the payload's raw JSON. */
class ModulesClazz<T>(val clazz: Class<T>)
