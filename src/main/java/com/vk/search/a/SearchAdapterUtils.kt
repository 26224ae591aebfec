/*
 * Declares a class with no members that cannot be created from outside.
 */
package com.vk.search.a

class SearchAdapterUtils private constructor() {}
