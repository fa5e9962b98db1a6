/*
 * Mirrors a reply whose "response" field is a list of items, each carrying only an id. Item is
 * non-static, so each instance belongs to an enclosing VkUser.
 */
package mobi.dalderel.app.model.vk;

import java.io.Serializable;
import java.util.List;

public class VkUser implements Serializable {

    private List<Item> response;

    public List<Item> getResponse() {
        return response;
    }

    public void setResponse(List<Item> response) {
        this.response = response;
    }

    public class Item {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
