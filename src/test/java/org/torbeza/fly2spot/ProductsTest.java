/*
 * Tests the seller's product screens: the product list of one store and the form that adds or
 * edits a product. Each test registers a seller, adds a store through the inherited helpers and
 * opens its products. addKnownModel then fills the form from the brand lists (category,
 * sub-category, brand, model), or a test types a product in by hand. Results are checked in three
 * places: the list rows, the toasts and the user's own rows in the backend's products table. The
 * same AddNewProducts screen serves both adding and editing, and each save returns to MyProducts.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.AddNewProducts;
import org.torbeza.fly2spot.flytospot.MyProducts;
import org.torbeza.fly2spot.flytospot.MyStores;

/** A store's products: MyProducts and AddNewProducts. */
public class ProductsTest extends SellerTest {

    /**
     * Reaches the product list the way a seller does: register, add a store named "Shoe Box", tap
     * its row and choose "Add/View Products" from the menu that opens.
     */
    MyProducts myProducts(String email) throws Exception {
        MyStores stores = addStore(myStores(email), "Shoe Box");
        tapRow(stores, R.id.lvStoresList, "Shoe Box");
        choose("Add/View Products");
        return next(MyProducts.class);
    }

    /** Ticks sizes in the multi-choice list the size spinner opens. */
    static void tickSizes(AddNewProducts add, String... sizes) {
        // Clicking the size spinner opens a multi-choice AlertDialog, not the spinner's own list.
        add.findViewById(R.id.spnSizeList).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        for (String size : sizes) {
            // Every row of the dialog's list is compared with each wanted size, and matching rows
            // are clicked. A size the list lacks is just left unticked; no error is raised.
            for (int i = 0; i < list.getListView().getCount(); i++) {
                if (list.getListView().getItemAtPosition(i).equals(size)) list.getListView().performItemClick(null, i, i);
            }
        }
        // The positive button confirms the ticked sizes, and idle lets the form take them in
        // before the next step.
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    AddNewProducts addForm(MyProducts products) {
        tap(products, "+ Add Product");
        return next(AddNewProducts.class);
    }

    /** A product of the brand table: Men / Sports Shoes / Nike / Revolution, in sizes 26 and 28 inch. */
    MyProducts addKnownModel(MyProducts products) throws Exception {
        AddNewProducts add = addForm(products);
        // The four selects go in this order, each one from the list the previous choice filled.
        select(add, R.id.spnCategory, "Men");
        select(add, R.id.spnSubCate, "Sports Shoes");
        select(add, R.id.spnBrandName, "Nike");
        select(add, R.id.spnModelName, "Revolution");
        // Offer price 3000 against actual price 4000 gives the discount of 25 checked later: (4000
        // - 3000) / 4000 = 25%.
        type(add, R.id.edtActualPrice, "4000");
        type(add, R.id.edtOfferPrice, "3000");
        select(add, R.id.spnSizeFormat, "Inch");
        tickSizes(add, "26", "28");
        type(add, R.id.edtstock, "12");
        type(add, R.id.edtKeywords, "running shoes");
        takePhoto(add, R.id.imgPic1);
        // A photo is taken before Upload because the form refuses a product without an image.
        click(add, R.id.btnUpload);
        assertEquals("Product has been added successfully!", ShadowToast.getTextOfLatestToast());
        // A successful add returns to the list; the returned MyProducts is the screen now shown
        // and is the one to use from here on.
        return back(MyProducts.class);
    }

    Map<String, String> product(String name) {
        // Finds the product by name among this seller's rows. Products are matched to the seller
        // through their store's owner.
        return mine(backend.products, "name", name);
    }

    @Test
    public void addingProductsFromTheBrandTableAndTypedOnesListsThemWithSizesAndPhotos() throws Exception {
        MyProducts products = myProducts("jay@example.com");
        // An empty store's list shows a single placeholder row.
        assertEquals("No Products Added!", row(products, R.id.productList, 0));
        products = addKnownModel(products);
        // The row shows the name (brand and model), the model again and a featured mark, so a new
        // product starts as featured.
        assertEquals("Nike Revolution Revolution (* featured)", row(products, R.id.productList, 0));
        Map<String, String> nike = product("Nike Revolution");
        assertEquals("Men", nike.get("category"));
        assertEquals("26,28", nike.get("size"));
        assertEquals("Inch", nike.get("sizeformat"));
        assertEquals("25", nike.get("discount"));
        // The photo is stored under the products picture path with the file name kept in the row's
        // "pic" field, and it has to be non-empty.
        assertTrue(backend.pictures.get("/business/prodPics/" + nike.get("pic")).length > 0);

        // a category the brand table does not have: typed under "Others"
        AddNewProducts add = addForm(products);
        select(add, R.id.spnCategory, "Others");
        type(add, R.id.edtCategory, "Kids");
        type(add, R.id.edtNewProdName, "Kids Sandal");
        type(add, R.id.edtDesc, "Soft sandals for kids");
        type(add, R.id.edtActualPrice, "800");
        type(add, R.id.edtDiscount, "10");
        // With the actual price and the discount typed, the form works out the offer price itself:
        // 800 less 10% is 800 - 80 = 720.
        assertEquals("720", ((TextView) add.findViewById(R.id.edtOfferPrice)).getText().toString());
        select(add, R.id.spnSizeFormat, "Inch");
        tickSizes(add, "24");
        type(add, R.id.edtstock, "5");
        type(add, R.id.edtKeywords, "sandals");
        // Ticking the used box stores "yes" in the product's "usedprod" field.
        click(add, R.id.checkused);
        takePhoto(add, R.id.imgPic1);
        click(add, R.id.btnUpload);
        products = back(MyProducts.class);
        Map<String, String> sandal = product("Kids Sandal");
        assertEquals("Kids", sandal.get("category"));
        assertEquals("yes", sandal.get("usedprod"));
        assertEquals("720", sandal.get("offprice"));

        // the brand table's name again, after a typed one, without the typed description
        products = addKnownModel(products);
        // Both Nike rows of this store are fetched by filtering first by storeid and then by name.
        List<Map<String, String>> nikes = Backend.all(Backend.all(backend.products, "storeid", nike.get("storeid")), "name", "Nike Revolution");
        assertEquals(2, nikes.size());
        // The second Nike row, added after the typed product, has an empty description, so the
        // typed description was not carried over.
        assertEquals("", nikes.get(1).get("desc"));
        // The list now has three rows: two Nikes and the sandal.
        assertEquals(3, ((ListView) products.findViewById(R.id.productList)).getCount());
    }

    @Test
    public void editingAProductLoadsItAndSavesTheChanges() throws Exception {
        MyProducts products = addKnownModel(myProducts("kay@example.com"));
        String pic = product("Nike Revolution").get("pic");
        // A delivery charge and a delivery time are written straight into the backend row, so the
        // edit form loads a product that has delivery.
        product("Nike Revolution").put("deliverycharge", "60");
        product("Nike Revolution").put("deliverytime", "2 Day(s)");
        tapRow(products, R.id.productList, "Nike Revolution");
        choose("View/Edit Product");
        AddNewProducts edit = next(AddNewProducts.class);
        assertEquals("Nike Revolution", ((TextView) edit.findViewById(R.id.edtNewProdName)).getText().toString());
        assertEquals("4000", ((TextView) edit.findViewById(R.id.edtActualPrice)).getText().toString());
        // The edit form shows the stored name, price and size format.
        assertEquals("Inch", ((Spinner) edit.findViewById(R.id.spnSizeFormat)).getSelectedItem());
        // the category's lists are loaded again below it: the seller picks them again
        select(edit, R.id.spnSubCate, "Sports Shoes");
        select(edit, R.id.spnBrandName, "Nike");
        select(edit, R.id.spnModelName, "Revolution");
        // Ticking only "30" replaces the stored "26,28" with "30".
        tickSizes(edit, "30");
        type(edit, R.id.edtOfferPrice, "3200");
        // Clicking the delivery box with a stored charge of 60 leads to an empty charge after the
        // save, as the last assertion shows.
        click(edit, R.id.checkboxDelivery);
        click(edit, R.id.btnUpload);
        assertEquals("Updated Successfully!", ShadowToast.getTextOfLatestToast());
        back(MyProducts.class);
        Map<String, String> nike = product("Nike Revolution");
        assertEquals("3200", nike.get("offprice"));
        // The new offer price of 3200 against 4000 gives (4000 - 3200) / 4000 = 20%.
        assertEquals("20", nike.get("discount"));
        assertEquals("30", nike.get("size"));
        assertEquals("Revolution", nike.get("model"));
        // No new photo is taken, and the stored picture name stays the same.
        assertEquals(pic, nike.get("pic"));
        assertEquals("", nike.get("deliverycharge"));
    }

    @Test
    public void featuringAndDeletingAProduct() throws Exception {
        MyProducts products = addKnownModel(myProducts("lee@example.com"));
        tapRow(products, R.id.productList, "Nike Revolution");
        choose("Remove from Feature");
        assertEquals("Update Success!", ShadowToast.getTextOfLatestToast());
        // Without the featured mark the row is the name and the model; trim drops any whitespace
        // around the row text.
        assertEquals("Nike Revolution Revolution", row(products, R.id.productList, 0).trim());
        assertEquals("no", product("Nike Revolution").get("featured"));
        // The toast is cleared, so the null check shows that the failing featured update shows no
        // toast.
        ShadowToast.reset();
        tapRow(products, R.id.productList, "Nike Revolution");
        whileFailing("updateFeaturedProducts", () -> choose("Add into featured"));
        assertNull(ShadowToast.getTextOfLatestToast());
        tapRow(products, R.id.productList, "Nike Revolution");
        choose("Add into featured");
        // The retry, without a failure, marks the product featured again, and its row regains the
        // mark.
        assertEquals("yes", product("Nike Revolution").get("featured"));
        assertTrue(row(products, R.id.productList, 0).endsWith("(* featured)"));

        tapRow(products, R.id.productList, "Nike Revolution");
        choose("Delete Product");
        // Delete asks for confirmation; the positive answer removes the row from the backend and
        // the list.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Product Deleted Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("No Products Added!", row(products, R.id.productList, 0));
        assertNull(product("Nike Revolution"));
    }

    @Test
    public void theProductFormsFieldChecksShowTheirMessages() throws Exception {
        AddNewProducts add = addForm(myProducts("max@example.com"));
        // Each Upload shows only the first check that fails, so the fields are filled one at a
        // time in the order the form checks them.
        click(add, R.id.btnUpload);
        assertEquals("Please Enter the Product Name!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtNewProdName, "Bot");
        click(add, R.id.btnUpload);
        // "Bot" has 3 characters; a name needs at least 4.
        assertEquals("Product Name should be a minimum of 4 characters!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtNewProdName, "Boots");
        type(add, R.id.edtDesc, "Leather");
        click(add, R.id.btnUpload);
        // "Leather" has 7 characters; a description needs at least 10. "Leather boots" has 13 and
        // passes.
        assertEquals("Description should be a minimum of 10 characters!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtDesc, "Leather boots");
        click(add, R.id.checkboxDelivery);
        click(add, R.id.btnUpload);
        // With delivery ticked, a charge is required; unticking it below moves on to the next
        // check.
        assertEquals("Please Enter the Delivery Charge!", ShadowToast.getTextOfLatestToast());
        click(add, R.id.checkboxDelivery);
        click(add, R.id.btnUpload);
        assertEquals("Please Enter the Stock Details!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtstock, "3");
        click(add, R.id.btnUpload);
        assertEquals("Please Select the Size Format!", ShadowToast.getTextOfLatestToast());
        select(add, R.id.spnSizeFormat, "Inch");
        click(add, R.id.btnUpload);
        assertEquals("Please Select a Size!", ShadowToast.getTextOfLatestToast());
        tickSizes(add, "40");
        click(add, R.id.btnUpload);
        assertEquals("Please Select a Category!", ShadowToast.getTextOfLatestToast());
        select(add, R.id.spnCategory, "Others");
        click(add, R.id.btnUpload);
        // "Others" needs a category typed in its own field.
        assertEquals("Please Enter a Category!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtCategory, "Winter");
        click(add, R.id.btnUpload);
        assertEquals("Please Enter Actual Price!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtActualPrice, "2500");
        click(add, R.id.btnUpload);
        assertEquals("Please Enter atleast 1 Keyword!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtKeywords, "winter boots");
        click(add, R.id.btnUpload);
        assertEquals("Please Select an Image!", ShadowToast.getTextOfLatestToast());
        // None of the refused uploads stored a product.
        assertNull(product("Boots"));
    }
}
