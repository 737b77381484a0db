// Stand-in for the app's IM page type: a page whose lifecycle others can observe.
package com.yy.appbase.im

import androidx.lifecycle.LifecycleOwner

interface ImLifeEventDispatcher : LifecycleOwner
