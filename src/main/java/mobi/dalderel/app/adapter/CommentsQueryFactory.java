/*
 * Builds the query that ProfileCommentsAdapter runs to fill its list. The user is fixed at
 * construction, so each create() call returns a new query for that same author.
 */
package mobi.dalderel.app.adapter;

import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

import mobi.dalderel.app.model.FeedItem;

/**
 * Queries all comments (type 3) of the given user, oldest first
 * 
 */
class CommentsQueryFactory implements ParseQueryAdapter.QueryFactory<FeedItem> {
	final ParseUser user;

	CommentsQueryFactory(ParseUser user) {
		this.user = user;
	}

	@Override
	public ParseQuery<FeedItem> create() {
		ParseQuery<FeedItem> query = FeedItem.getQuery();
		query.whereEqualTo("author", user);
		query.whereEqualTo("type", 3);
		query.orderByAscending("createdAt");
		return query;
	}

}
