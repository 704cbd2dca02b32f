package cn.galdatro.pkmbShop.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

import cn.galdatro.pkmbShop.bean.UserBean;

/**
 * 描述：JSON 解析（宽松模式，可读单引号和无引号的值），解析不了时返回 null
 */
public class GetJsonDataUtil {
    private static final Gson GSON = new Gson();

    public static <T> T getParesBean(String json, Class<T> clazz) {
        return parse(json, clazz);
    }

    public static <T> List<T> getParseList(String json, Class<T> clazz) {
        return parse(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parse(json, clazz);
    }

    public static UserBean getUser(String json) {
        return parse(json, UserBean.class);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    private static <T> T parse(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            return GSON.fromJson(reader, type);
        } catch (JsonParseException | IllegalStateException e) {
            LogUtil.i("GetJsonDataUtil", "parse failed: " + e);
            return null;
        }
    }
}
