/*
 * Writes each SKU's stock level from a product detail into the cart, then maps the cart's success
 * result with that product detail.
 */
package unnamed

import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.repository.mc.McProductsRepository

class ProductStocksUpdater(private val repository: McProductsRepository) : (ProductDetail) -> Any {

    override fun invoke(productDetail: ProductDetail): Any =
        productDetail.skus.map { sku -> sku.id to sku.stockLevel }
            .let(repository.source.cart::updateStocks)
            .successMap(ProductDetailMapper(productDetail))
}
