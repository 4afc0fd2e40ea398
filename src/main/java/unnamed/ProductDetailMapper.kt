package unnamed

import com.torvifen.mc.model.mc.item.ProductDetail

/** Once the cart has the product's stocks: the product's detail. */
class ProductDetailMapper(private val productDetail: ProductDetail) : (Any?) -> ProductDetail {
    /**
     * The stocks call's result is ignored; only the detail given at construction passes on.
     */
    override fun invoke(result: Any?): ProductDetail = productDetail
}
