/*
 * Mirrors a reply shaped as a response object that holds a list of items, each carrying only an
 * id. Getters and setters expose each level.
 */
package mobi.dalderel.app.model.vk;

import java.io.Serializable;
import java.util.List;

public class VkFriend implements Serializable{

    private Response response;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * The inner classes are non-static, so each instance is tied to an enclosing VkFriend, and
     * building one directly needs an outer instance.
     */
    public class Response{
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }
    }

    public class Item{

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
