package com.vk.search.fragment

class OnCreateViewBackHandler(private val fragment: DiscoverSearchFragment) : () -> Boolean {
   /**
    * Always reports the back press as handled, even when there is no activity and nothing runs.
    */
   override fun invoke(): Boolean {
      invokeBackPressed()
      return true
   }

   private fun invokeBackPressed() {
      fragment.activity?.onBackPressed()
   }
}
