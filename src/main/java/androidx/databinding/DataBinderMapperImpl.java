package androidx.databinding;

/**
 * The mapper the data-binding compiler generates; DataBindingUtil creates it by this name. It
 * hands every lookup to the app's own mapper, which adds its library dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new it.dornelor.cdom.DataBinderMapperImpl());
    }
}
