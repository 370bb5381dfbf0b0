/*
 * Part of the backend stand-in (see BackendServer): one page of a list, pages counting from 1.
 */
package stubs.backend;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Page {
    public final int number;
    public final int size;

    public Page(int number, int size) {
        this.number = number;
        this.size = size;
    }

    /** The items of this page; empty past the end. */
    public <T> List<T> slice(List<T> all) {
        int from = (number - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** The number of pages of a list of total items (0 for none). */
    public int pages(int total) {
        return (total + size - 1) / size;
    }

    /** This page of already mapped items as {"records": [...], "page": {curPage, pageSize, pages, total}}. */
    public JsonObject records(List<? extends JsonElement> all) {
        JsonArray records = new JsonArray();
        slice(all).forEach(records::add);
        JsonObject page = new JsonObject();
        page.addProperty("curPage", number);
        page.addProperty("pageSize", size);
        page.addProperty("pages", pages(all.size()));
        page.addProperty("total", all.size());
        JsonObject result = new JsonObject();
        result.add("records", records);
        result.add("page", page);
        return result;
    }
}
