package tv.zenlemex.core.network.response;

import java.util.List;

/**
 * An answer whose data is a list of the model class; list is the same list as data.
 */
public class ListResponse<T> extends Response {

    public List<T> data;

    public List<T> list;
}
