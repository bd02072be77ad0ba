/*
 * On any item click, replaces ProductList's checkfiltersubCate with the items currently checked in
 * SubCatefilList.
 */
package org.torbeza.fly2spot.flytospot;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

class SubCategoryFilterListener2 implements AdapterView.OnItemClickListener {

	private final ProductList productList;

	SubCategoryFilterListener2(ProductList productList) {
		this.productList = productList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		productList.checkfiltersubCate = "";
		SparseBooleanArray checked = productList.SubCatefilList
				.getCheckedItemPositions();
		// Positions at or past SubCategoryList's size are ignored; every checked position adds its
		// text plus a comma, e.g. "X" alone gives "X,".
		for (int i = 0; i < productList.SubCategoryList.size(); i++) {
			if (checked.get(i)) {
				productList.checkfiltersubCate = productList.checkfiltersubCate
						+ productList.SubCatefilList.getItemAtPosition(i).toString() + ",";
			}
		}
	}

}
