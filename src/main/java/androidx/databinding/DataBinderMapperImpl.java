// Root binder mapper that DataBindingUtil instantiates; it delegates to the app's mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.is.filesun.version4.DataBinderMapperImpl());
  }
}
