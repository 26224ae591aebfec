/*
 * Wraps an Article as a post attachment. It builds the attachment string, lets bookmarking set the
 * article's isFaved flag, and writes and reads only the article through the Serializer. Equality
 * and the hash are delegated to the article.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.a.Favable;
import com.vk.dto.articles.Article;
import com.vk.dto.common.Attachment;

/**
 * An article attached to a post; it can be added to bookmarks.
 */
public class ArticleAttachment extends Attachment implements Favable {
    public static final Serializer.ParcelableCreator<ArticleAttachment> CREATOR = new Serializer.ParcelableCreator<ArticleAttachment>() {
        @Override
        public ArticleAttachment createFromSerializer(Serializer s) {
            // Reads back the single article that writeToSerializer wrote.
            return new ArticleAttachment(s.<Article>readParcelable(Article.class.getClassLoader()));
        }

        @Override
        public ArticleAttachment[] newArray(int size) {
            return new ArticleAttachment[size];
        }
    };

    public final Article article;

    public ArticleAttachment(Article article) {
        this.article = article;
    }

    @Override
    public boolean isFavorite() {
        return article.isFaved;
    }

    @Override
    public void setFavorite(boolean favorite) {
        // Changes the wrapped article itself, so every holder of the same Article sees the new
        // state.
        article.isFaved = favorite;
    }

    @Override
    public String toAttachmentString() {
        // For example owner 12 and id 34 give "article12_34"; "_" and the access key are appended
        // only when a key is set.
        return "article" + article.ownerId + "_" + article.id + (article.accessKey != null ? "_" + article.accessKey : "");
    }

    @Override
    public String getDescription() {
        return "Article";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeParcelable(article);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArticleAttachment && ((ArticleAttachment) o).article.equals(article);
    }

    @Override
    public int hashCode() {
        return article.hashCode();
    }
}
