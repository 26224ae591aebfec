package com.vk.mvp

/** The base of a screen's contract: what its presenter listens for. */
interface BaseContract {
    interface BaseContractListener
}
