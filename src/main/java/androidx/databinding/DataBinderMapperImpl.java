package androidx.databinding;

/**
 * Written by the data binding compiler in an Android Gradle build (this build has no such step):
 * DataBindingUtil looks the app's layouts up through this class.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.jalnorio.haikujam.DataBinderMapperImpl());
  }
}
