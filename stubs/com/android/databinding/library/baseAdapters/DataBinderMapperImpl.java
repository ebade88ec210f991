// Stand-in for the data binding library's generated base-adapter mapper: it maps nothing.
package com.android.databinding.library.baseAdapters;

public class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
}
