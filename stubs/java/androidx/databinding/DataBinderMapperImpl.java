// Stand-in for the class that the data binding annotation processor generates into every app
// (androidx.databinding.DataBinderMapperImpl). databinding-runtime's DataBindingUtil creates it
// by name; it merges the app's own mapper, com.jalnorio.haikujam.DataBinderMapperImpl, whose
// collectDependencies() adds the library mappers.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.jalnorio.haikujam.DataBinderMapperImpl());
  }
}
