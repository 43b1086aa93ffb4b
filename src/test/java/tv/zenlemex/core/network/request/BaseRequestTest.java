package tv.zenlemex.core.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.Map;

import org.junit.Test;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;

/**
 * The fields of a request become its parameters under their @SerializedName names; null fields
 * are left out, and a File field is an upload under its alias with its media type.
 */
public class BaseRequestTest {

    static class AvatarRequest extends PagedRequest {
        @SerializedName("nickname")
        public String nickName = "Ann";
        public String sign;
        @FieldName(name = "image/*")
        @FieldAlias(alias = "head_pic")
        public File headPic = new File("a.png");
    }

    @Test
    public void fieldsBecomeParametersAndUploads() {
        AvatarRequest request = new AvatarRequest();
        request.url = "http://127.0.0.1/x";
        request.pager = 2;
        Map<String, String> params = request.getParams();
        assertEquals("Ann", params.get("nickname"));
        assertEquals("2", params.get("page"));
        assertEquals("0", params.get("limit"));
        assertFalse(params.containsKey("sign"));
        assertFalse(params.containsKey("head_pic"));
        assertFalse(params.containsKey("url"));

        Map<String, Object> uploads = request.getUploads();
        assertSame(request.headPic, uploads.get("head_pic"));
        assertEquals("image/*", request.contentType);
    }
}
