// Purchase request from a charge-shop row (ChargeAdapter) to the screen that runs the purchase (ChargeFragment).
package app.listener

interface PurchaseCallback {
    fun onPurchaseResult(isPoint: Boolean, productId: String, price: String, isSubs: Boolean) {}
}
