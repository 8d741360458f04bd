/*
 * Supplies the purchased books of one product type to a screen. It filters the data source's
 * shared stream of (type, list) updates down to its own type and republishes each matching list on
 * events. It listens for connectivity from creation until onCleared, and when the network returns
 * it fetches only if this type's filtered list is empty, while refreshBooks always fetches. The
 * Factory passes the type into the assisted factory, so each model is bound to one type.
 */
package com.zenvivex.mirelia.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.mybooks.PurchasesDataSource
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import di.PurchasedBooksViewModelAssistedFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import network.NetworkHelper

class PurchasedBooksViewModel @AssistedInject constructor(
    @Assisted private val type: ProductType,
    private val networkHelper: NetworkHelper,
    private val dataSource: PurchasesDataSource,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel(), NetworkHelper.ConnectivityListener {
    /**
     * With replay = 1, a collector that subscribes after an emission, such as a recreated view,
     * immediately gets the latest list.
     */
    private val mutableEvents = MutableSharedFlow<List<Book>>(replay = 1)
    val events = mutableEvents.asSharedFlow()

    init {
        viewModelScope.launch(dispatcher) {
            dataSource.updates
                .collect { update ->
                    if (update.first == type) {
                        mutableEvents.emit(update.second)
                    }
                }
        }
        // Paired with removeListener in onCleared, so the helper stops calling this model once its
        // scope is gone.
        networkHelper.addListener(this)
    }

    override fun onConnectivityChanged(isConnected: Boolean) {
        if (isConnected) {
            viewModelScope.launch(dispatcher) {
                // takeIf turns the fetch into a no-op when this type already has products: a
                // reconnect with three books loaded does nothing, while an empty list triggers
                // fetchPurchases.
                dataSource
                    .takeIf { dataSource.getFilteredProducts(type).isEmpty() }
                    ?.fetchPurchases(type)
            }
        }
    }

    override fun onCleared() {
        networkHelper.removeListener(this)
        super.onCleared()
    }

    fun refreshBooks() {
        viewModelScope.launch(dispatcher) {
            dataSource.fetchPurchases(type)
        }
    }

    class Factory(
        private val assistedFactory: PurchasedBooksViewModelAssistedFactory,
        private val type: ProductType
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(type) as T
        }
    }
}
