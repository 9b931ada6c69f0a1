package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name, written by hand since no data-binding processor
 * runs: it hands the app's layouts to com.jalnevia.filmrise.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jalnevia.filmrise.DataBinderMapperImpl());
    }
}
