/*
 * On any item click, replaces ProductList's checkfilterBrand with the items currently checked in
 * BrandfilList.
 */
package org.torbeza.fly2spot.flytospot;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

class BrandFilterListener2 implements AdapterView.OnItemClickListener {

	private final ProductList productList;

	BrandFilterListener2(ProductList productList) {
		this.productList = productList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		productList.checkfilterBrand = "";
		SparseBooleanArray checked = productList.BrandfilList
				.getCheckedItemPositions();
		// Positions at or past BrandList's size are ignored; every checked position adds its text
		// plus a comma, e.g. "X" alone gives "X,".
		for (int i = 0; i < productList.BrandList.size(); i++) {
			if (checked.get(i)) {
				productList.checkfilterBrand = productList.checkfilterBrand
						+ productList.BrandfilList.getItemAtPosition(i).toString() + ",";
			}
		}
	}

}
