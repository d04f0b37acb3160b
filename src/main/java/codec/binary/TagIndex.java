package codec.binary;

import java.util.HashMap;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class TagIndex extends HashMap {
    private static final long serialVersionUID = 1L;

}
