/*
 * WebViewBinder links the view model, its wrapper and the message handler to one another, and on
 * the tablet path it marks initParaApplied (see WebViewBinderTest).
 */
package us.zoom.whiteboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The module's view model: scripts set on [postJsData] run in the module's web view.
 */
class UniteViewModel : ViewModel() {
    var businessName: String? = null
    var viewModelWrapper: UniteViewModelWrapper? = null
    val postJsData = MutableLiveData<String>()
}

class UniteViewModelWrapper(val viewModel: UniteViewModel) {
    var initParaApplied = false
        private set

    fun onInitParaApplied() {
        initParaApplied = true
    }
}

class UniteMessageHandler {
    var viewModel: UniteViewModel? = null
}
