/*
 * On any item click, resets ProductList's checkfilterCategory and rebuilds it from CatefilList's
 * checked positions.
 */
package org.torbeza.fly2spot.flytospot;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

class CategoryFilterListener3 implements AdapterView.OnItemClickListener {

	private final ProductList productList;

	CategoryFilterListener3(ProductList productList) {
		this.productList = productList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		productList.checkfilterCategory = "";
		SparseBooleanArray checked = productList.CatefilList
				.getCheckedItemPositions();
		// The scan stops at CategoryList's size; each checked entry adds its text and a trailing
		// comma, so two picks "A", "B" give "A,B,".
		for (int i = 0; i < productList.CategoryList.size(); i++) {
			if (checked.get(i)) {
				productList.checkfilterCategory = productList.checkfilterCategory
						+ productList.CatefilList.getItemAtPosition(i).toString() + ",";
			}
		}
	}

}
