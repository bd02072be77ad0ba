/*
 * These tests exercise the ProductList grid in three modes: a search from the home's "Products"
 * button, a "Category" browse, and the "Favourite Products" list entry, with products seeded at
 * stores in Hassan. The open helper first returns to MainActivity, so one test can loop over GRIDS
 * and repeat its checks in each mode. Cells are checked by having the grid's adapter draw a
 * position. The cart, filter and heart actions act on those drawn views or on popups. Results are
 * read from toasts and from the backend's cart and product queries.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.ProductList;
import org.torbeza.fly2spot.flytospot.SelectedProductDetails;
import org.torbeza.fly2spot.flytospot.ViewCart;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A shopper browses products: a search, the favourites, a category, its filter, the cart and the hearts. */
public class ProductListTest extends ShopperTest {

    /** The grid a home button opens for the typed text. */
    ProductList grid(String email, String text, String button) {
        // The shopper is placed at the same coordinates the stores are given.
        shopper(email, "Hassan", 13.0072, 76.0960);
        return open(button, text);
    }

    static int count(ProductList list) {
        // The count is the adapter view's item count, not the number of rows on screen.
        return ((AdapterView<?>) list.findViewById(R.id.productGridView)).getCount();
    }

    /** A row's view, as the grid's adapter draws it. */
    static View cell(ProductList list, int position) {
        GridView grid = (GridView) list.findViewById(R.id.productGridView);
        // Passing no view to reuse makes the adapter inflate a fresh cell.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void aSearchShowsTheProductsThatMatchAndATapOpensOne() throws Exception {
        String store = shop("Uma Threads", "Clothing & Textile", "Hassan", 13.0072, 76.0960);
        // The 20 given here is shown as "20% Off".
        String linen = product(store, "Linen Kurta", "Women", "Biba", "1200", "960", "20", "");
        product(store, "Silk Saree", "Women", "Nalli", "5000", "5000", "0", "");
        // The search text "linen" matches the kurta and not the saree.
        ProductList list = grid("uma@shopper.example", "linen", "Products");
        assertEquals(1, count(list));
        assertEquals("Linen Kurta", rowText(list, R.id.productGridView, 0, R.id.txtProdName));
        assertEquals("20% Off", rowText(list, R.id.productGridView, 0, R.id.txtDiscount));
        tapRow(list, R.id.productGridView, 0);
        assertEquals(linen, opened(SelectedProductDetails.class, "selprodid"));
        shadowOf(list).clickMenuItem(R.id.cart_prodlist);
        opened(ViewCart.class, "none");
    }

    @Test
    public void theFavouriteProductsAreListed() throws Exception {
        String store = shop("Vic Vests", "Clothing & Textile", "Hassan", 13.0072, 76.0960);
        String vest = product(store, "Wool Vest", "Men", "Raymond", "700", "700", "0", "");
        product(store, "Cotton Vest", "Men", "Raymond", "300", "300", "0", "");
        MainActivity home = shopper("vic@shopper.example", "Hassan", 13.0072, 76.0960);
        // The favourite is saved straight on the backend rather than through the heart.
        backend.call("saveFavorites", "userid", userDetails.getUserId(app), "prodid", vest, "type", "product");
        tapRow(home, R.id.lvMain, "Favourite Products");
        ProductList favs = next(ProductList.class);
        assertEquals(1, count(favs));
        assertEquals("Wool Vest", rowText(favs, R.id.productGridView, 0, R.id.txtProdName));
    }

    @Test
    public void aCategoryPagesInItsNextProductsWhenScrolledToTheEnd() throws Exception {
        String store = shop("Wes Kids", "Clothing & Textile", "Hassan", 13.0072, 76.0960);
        // With 25 products, the first page holds 20, and the last five come in only after
        // scrolling.
        for (int i = 1; i <= 25; i++) product(store, "Kids Tee " + i, "Kids", "Max", "400", "300", "25", "");
        ProductList list = grid("wes@shopper.example", "Kids", "Category");
        assertEquals(20, count(list));
        GridView grid = (GridView) list.findViewById(R.id.productGridView);
        // Index 19 is the last loaded row, and reaching it asks for the next page.
        grid.setSelection(19);
        idle();
        assertEquals(25, count(list));
        // The paged-in rows keep the seeding order, so the 25th product is last.
        assertEquals("Kids Tee 25", rowText(list, R.id.productGridView, 24, R.id.txtProdName));
    }

    @Test
    public void theFilterNarrowsToABrandAndClearingBringsAllBack() throws Exception {
        String store = shop("Xia Shoes", "Footwear", "Hassan", 13.0072, 76.0960);
        product(store, "Runner", "Sports", "Nike", "3000", "2500", "16", "");
        product(store, "Trainer", "Sports", "Nike", "3500", "3000", "14", "");
        product(store, "Falcon", "Sports", "Adidas", "2800", "2800", "0", "");
        ProductList list = grid("xia@shopper.example", "Sports", "Category");
        assertEquals(3, count(list));
        // choices turned on and off again don't filter
        click(list, R.id.fabProductList);
        View filter = popup();
        // Each toggle is clicked twice, so it ends off.
        for (int id : new int[]{R.id.linearUsed, R.id.linearUsed, R.id.linearFilterHigh, R.id.linearFilterHigh}) filter.findViewById(id).performClick();
        pickBrand(filter, "Nike");
        filter.findViewById(R.id.FilApply).performClick();
        idle();
        // Only the two Nike products remain, with Runner first.
        assertEquals(2, count(list));
        assertEquals("Runner", rowText(list, R.id.productGridView, 0, R.id.txtProdName));

        click(list, R.id.fabProductList);
        filter = popup();
        pickBrand(filter, "Adidas");
        filter.findViewById(R.id.FilApply).performClick();
        idle();
        // One row, Falcon, shows that the earlier Nike choice no longer applies.
        assertEquals(1, count(list));
        assertEquals("Falcon", rowText(list, R.id.productGridView, 0, R.id.txtProdName));

        click(list, R.id.fabProductList);
        filter = popup();
        pickBrand(filter, "Adidas");
        filter.findViewById(R.id.linearFilterHigh).performClick();
        // Clear drops both the brand and the price choice just made, so Apply shows all three
        // products again in their first order.
        filter.findViewById(R.id.FilClear).performClick();
        filter.findViewById(R.id.FilApply).performClick();
        idle();
        assertEquals(3, count(list));
        assertEquals("Runner", rowText(list, R.id.productGridView, 0, R.id.txtProdName));
    }

    @Test
    public void aFilteredSearchPagesOnInTheFilteredList() throws Exception {
        String store = shop("Cy Caps", "Accessories Store", "Hassan", 13.0072, 76.0960);
        // The search "cap" also matches "Cap Hook", which the Puma filter removes.
        for (int i = 1; i <= 21; i++) product(store, "Cap " + i, "Caps", "Puma", "300", "300", "0", "");
        product(store, "Cap Hook", "Hooks", "Ikea", "100", "100", "0", "");
        ProductList list = grid("cy@shopper.example", "cap", "Products");
        assertEquals(20, count(list));
        click(list, R.id.fabProductList);
        View filter = popup();
        pickBrand(filter, "Puma");
        filter.findViewById(R.id.FilApply).performClick();
        idle();
        ((GridView) list.findViewById(R.id.productGridView)).setSelection(20);
        idle();
        assertEquals(21, count(list));
        assertEquals("Cap 21", rowText(list, R.id.productGridView, 20, R.id.txtProdName));
    }

    /** The grid that the home's button opens for the typed text, or its list entry opens, once the screen on top is closed. */
    ProductList open(String button, String text) {
        // The top screen is finished and MainActivity brought back, so every grid is opened from
        // the same home screen.
        if (!(screens.peek().get() instanceof MainActivity)) {
            screens.peek().get().finish();
            back(MainActivity.class);
        }
        MainActivity home = (MainActivity) screens.peek().get();
        // Favourites are reached through the home list's row; the other modes use the typed search
        // and the named button.
        if (button.startsWith("Favourite")) {
            tapRow(home, R.id.lvMain, button);
        } else {
            type(home, R.id.edtMainSearch, text);
            tap(home, button);
        }
        return next(ProductList.class);
    }

    /**
     * These are the three ways a grid is opened; tests loop over them to check every mode.
     */
    static final String[] GRIDS = {"Category", "Products", "Favourite Products"};

    @Test
    public void aRecycledCellShowsItsOwnProductsBadgesAndCartButtonInEachGrid() throws Exception {
        String gloves = product(shop("Ace Gym", "Gym", "Hassan", 13.0072, 76.0960), "Gym Gloves", "Fitness", "Ace", "500", "400", "20", "");
        // The mat has an empty discount and is marked featured below, unlike the gloves.
        String mat = product(shop("Bo Sports", "Sports Shop", "Hassan", 13.0072, 76.0960), "Yoga Mat", "Fitness", "Bo", "1000", "900", "", "");
        Backend.find(backend.products, "prodid", mat).put("featured", "yes");
        shopper("bo@shopper.example", "Hassan", 13.0072, 76.0960);
        for (String id : new String[]{gloves, mat}) backend.call("saveFavorites", "userid", userDetails.getUserId(app), "prodid", id, "type", "product");
        for (String button : GRIDS) {
            GridView grid = (GridView) open(button, "Fitness").findViewById(R.id.productGridView);
            // Row 1 is drawn into the view returned for row 0, so any badge or text left over from
            // row 0 would show.
            View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
            assertEquals(button, View.VISIBLE, cell.findViewById(R.id.imgAddToCart).getVisibility());
            // A visible hot badge and an empty discount fit the featured mat with no discount, not
            // the discounted gloves.
            assertEquals(button, View.VISIBLE, cell.findViewById(R.id.imgHotProd).getVisibility());
            assertEquals(button, "", ((android.widget.TextView) cell.findViewById(R.id.txtDiscount)).getText().toString());
        }
    }

    @Test
    public void aSizedProductGoesToTheCartWithTheSizePickedAndAnUnsizedOneWithoutInEachGrid() throws Exception {
        String store = shop("Yan Footwear", "Footwear", "Hassan", 13.0072, 76.0960);
        String shoe = product(store, "Canvas Shoe", "Casual", "Bata", "1500", "1200", "20", "7,8,9");
        String flop = product(store, "Flip Flop", "Casual", "Bata", "300", "300", "0", "");
        shopper("yan@shopper.example", "Hassan", 13.0072, 76.0960);
        for (String id : new String[]{shoe, flop}) backend.call("saveFavorites", "userid", userDetails.getUserId(app), "prodid", id, "type", "product");
        for (String button : GRIDS) {
            ProductList list = open(button, "Casual");
            // The shopper's cart is emptied each round so the lookups below find only this round's
            // entries.
            backend.cart.removeIf(c -> c.get("userid").equals(userDetails.getUserId(app)));
            // A failed add on row 1 comes first to check it leaves nothing behind for the next
            // add.
            whileFailing("AddToCart", () -> cell(list, 1).findViewById(R.id.imgAddToCart).performClick());
            idle();
            cell(list, 0).findViewById(R.id.imgAddToCart).performClick();
            View sizes = popup();
            ((Spinner) sizes.findViewById(R.id.spnSelectSize)).setSelection(2);
            idle();
            sizes.findViewById(R.id.btnAddToCart).performClick();
            idle();
            assertEquals(button, "Product added to your Cart!", ShadowToast.getTextOfLatestToast());
            assertEquals(button, "8 UK", Backend.find(Backend.all(backend.cart, "userid", userDetails.getUserId(app)), "prodid", shoe).get("size"));
            // Toasts are reset so the next check can tell whether the failed add showed one.
            ShadowToast.reset();
            whileFailing("AddToCart", () -> cell(list, 1).findViewById(R.id.imgAddToCart).performClick());
            idle();
            // A failing add of the unsized product shows no toast.
            assertEquals(button, null, ShadowToast.getTextOfLatestToast());
            cell(list, 1).findViewById(R.id.imgAddToCart).performClick();
            // The unsized product goes into the cart with an empty size and no popup.
            assertEquals(button, "", Backend.find(Backend.all(backend.cart, "userid", userDetails.getUserId(app)), "prodid", flop).get("size"));
        }
    }

    @Test
    public void theHeartFavouritesAProductAndASecondTapTakesItBack() throws Exception {
        String store = shop("Zed Zips", "Clothing & Textile", "Hassan", 13.0072, 76.0960);
        String jacket = product(store, "Zip Jacket", "Winter", "Raymond", "2000", "1800", "10", "");
        ProductList list = grid("zed@shopper.example", "Winter", "Category");
        cell(list, 0).findViewById(R.id.imgFavoriteProd).performClick();
        assertEquals("Successfully added to your Favourites!!", ShadowToast.getTextOfLatestToast());
        // The backend's product query for the Winter category reports the jacket as a favourite
        // after the first tap.
        assertEquals("yes", backend.call("GetProducts", "userid", userDetails.getUserId(app), "key", "ca", "type", "Winter")
                .getJSONArray("product").getJSONArray(0).getJSONObject(0).getString("fav"));
        cell(list, 0).findViewById(R.id.imgFavoriteProd).performClick();
        assertEquals("Product removed from your Favourites!!", ShadowToast.getTextOfLatestToast());
        // After the second tap the jacket is still returned by the same query.
        assertEquals(jacket, backend.call("GetProducts", "userid", userDetails.getUserId(app), "key", "ca", "type", "Winter")
                .getJSONArray("product").getJSONArray(0).getJSONObject(0).getString("prodid"));
    }
}
