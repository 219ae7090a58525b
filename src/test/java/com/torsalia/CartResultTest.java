package com.torsalia;

import static org.junit.Assert.*;

import com.torsalia.bean.CartResult;
import com.torsalia.bean.ProductBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart's rules: the flat list that the shop, search, detail, cart and checkout screens use. */
@RunWith(RobolectricTestRunner.class)
public class CartResultTest {

    static ProductBean product(String pid, String store, String name, String price, String realPrice) {
        ProductBean p = new ProductBean();
        p.PID = pid;
        p.ProductId = "SP" + pid;
        p.SupermarketId = store;
        p.Name = name;
        p.Price = price;
        p.RealPrice = realPrice;
        return p;
    }

    final ProductBean cola = product("p0101", "01", "可口可乐", "3.00", "2.50");
    final ProductBean nuts = product("p0116", "01", "三只松鼠夏威夷果", "25.00", "22.00");
    final ProductBean apple = product("p0201", "02", "红富士苹果", "6.80", "5.80");

    @Test
    public void flatCartCountsTotalsAndPostsItsProductsGroupedByStore() {
        assertEquals("0.00", new CartResult().saleAmount());
        assertEquals("0.00", new CartResult().originAmount());
        assertEquals(0, new CartResult().NumberInCartById("p0101"));
        assertEquals("", new CartResult().json2Post());

        CartResult cart = new CartResult();
        assertEquals(0, cart.NumberInCart());
        cola.NumberInCart = 7;
        cart.addProduct(cola);
        cart.addProduct(apple);
        cart.addProduct(cola);
        cart.addProduct(nuts);
        cart.addProduct(cola);
        assertEquals(7, cola.NumberInCart);
        assertEquals(3, cart.NumberInCartById("p0101"));
        assertEquals(0, cart.NumberInCartById("p9999"));
        assertEquals(5, cart.NumberInCart());
        assertEquals("40.80", cart.saleAmount());
        assertEquals("35.30", cart.originAmount());

        cart.minusProduct(cola);
        cart.minusProductById("p0116");
        cart.minusProductById("p9999");
        cart.minusProduct(product("p9999", "01", "x", "1", "1"));
        assertEquals(2, cart.NumberInCartById("p0101"));
        assertNull(cart.findProductById("p0116"));
        assertEquals(3, cart.NumberInCart());
        cart.addProduct(nuts);
        assertEquals("[{\"storeid\":\"01\",\"items\":[{\"pnum\":\"1\",\"pid\":\"p0116\",\"price\":\"22.00\"},"
                + "{\"pnum\":\"2\",\"pid\":\"p0101\",\"price\":\"2.50\"}]},"
                + "{\"storeid\":\"02\",\"items\":[{\"pnum\":\"1\",\"pid\":\"p0201\",\"price\":\"5.80\"}]}]", cart.json2Post());

        cart.minusProduct(apple);
        assertNull(cart.findProductById("p0201"));
    }
}
