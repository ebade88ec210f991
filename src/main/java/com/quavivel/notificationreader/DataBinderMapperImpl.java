/*
 * Data binding mapper for the app package; a() builds a new one-element list holding the base
 * adapters DataBinderMapperImpl on each call.
 */
package com.quavivel.notificationreader;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray emptySparseArray = new SparseIntArray(0);

 	@Override
 	public List<DataBinderMapper> a() {
 	      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
   		result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
       return result;
   }


}
