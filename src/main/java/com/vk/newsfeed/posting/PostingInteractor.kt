/*
 * Builds and sends wall posting requests and comment edits, taking the author list, attachments,
 * geo, schedule and poster data from the posting parameters. createPostRequest produces a
 * NewPostRequest. postWithUpload sends that request at once, or, when it carries a poster, only
 * after a poster upload whose failure falls back to an empty result. The remaining methods load
 * settings, editor groups and mentions, and keep a per-user preference flag telling whether the
 * account has admin groups. The companion hands out one shared instance until clearInstance drops
 * it.
 */
package com.vk.newsfeed.posting

import android.util.SparseArray
import com.vk.api.groups.GroupsGetExtended
import com.vk.api.wall.EditCommentRequest
import com.vk.api.wall.EditCommentRequestBase
import com.vk.api.wall.EditPostCommentRequest
import com.vk.api.wall.GetPostingSettingsRequest
import com.vk.api.wall.NewPostRequest
import com.vk.api.wall.PosterUpload
import com.vk.b.AttachmentWithOwner
import com.vk.common.cache.SerializerCache
import com.vk.core.extensions.values
import com.vk.core.preference.Preference
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.mentions.MentionProfile
import com.vk.newsfeed.MentionsStorage
import com.vk.newsfeed.posting.dto.BoardCommentNewsEntry
import com.vk.newsfeed.posting.dto.PostCommentNewsEntry
import com.vk.newsfeed.posting.dto.PosterSettings
import com.vk.newsfeed.posting.dto.PostingRequestParams
import com.vk.newsfeed.posting.dto.PostingSaveCommentRequestParams
import com.vk.newsfeed.posting.dto.PostingSettings
import com.vk.sharing.target.Target
import com.dalsaza.lite.api.models.Group
import com.dalsaza.lite.attachments.AttachmentUtils
import com.dalsaza.lite.attachments.GeoAttachment
import com.dalsaza.lite.attachments.PendingAttachment
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.data.VKList
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.net.SocketTimeoutException
import java.util.concurrent.Callable

class PostingInteractor private constructor() {
    companion object {
        private var instance: PostingInteractor? = null

        /**
         * Creates the instance on the first call and reuses it afterwards. After clearInstance,
         * the next call builds a fresh one, and that instance reads the account uid again for its
         * preference key.
         */
        fun getInstance() = instance ?: PostingInteractor().apply { instance = this }

        fun clearInstance() {
            instance = null
        }
    }

    /**
     * Builds the authors the post may appear from, keyed by owner id: the non-user target first
     * with a negated id, then the given admin owner, then possibly the current account.
     */
    private fun collectOwners(target: Target?, ts: Boolean, group: Group?, adminOwner: Owner?): SparseArray<Owner> {
        val owners = SparseArray<Owner>()
        if (target != null && !target.isUser()) {
            val ownerId = -target.id
            // Data from a passed group takes precedence over the target's own name and photo; for
            // example, target id 42 is stored under key -42.
            val owner = if (group == null) Owner(ownerId, target.name, target.photo) else Owner(ownerId, group.name, group.photo, group.verifyInfo)
            owners.append(ownerId, owner)
        }
        run {
            // добавляем профиль от которого пост был опубликован по умолчанию
            val accountName = adminOwner
            if (accountName != null) owners.append(accountName.id, accountName)
        }
        var isGroupOwnerExists = false
        for (owner in owners.values()) if (owner.id > 0) {
            isGroupOwnerExists = true
            break
        }
        val isGroupTarget = ts
        // The account profile is appended unless ts is true and some collected owner already has a
        // positive id. Appending an id that is already present replaces that entry instead of
        // adding a second one.
        if (!isGroupTarget || !isGroupOwnerExists) {
            run {
                // добавляем текущий профиль на последнюю позицию
                val accountUser       = VKAccountManager.getCurrent()
                val accountId : Int   = accountUser.getUid()
                val accountName       = accountUser.getName()
                val accountPhoto      = accountUser.getPhoto()
                val accountVerifyInfo = accountUser.getVerifyInfo()
                val accountDeactived  = accountUser.isDeactivated()
                val accountOwner      = Owner(accountId, accountName, accountPhoto, accountVerifyInfo)
                accountOwner.deactivated = accountDeactived
                owners.append(accountOwner.id, accountOwner)
            }
        }
        return owners
    }

    fun getPosterSettings() = SerializerCache.get<PosterSettings>("posterSettings")

    @Throws(IllegalArgumentException::class)
    fun getMentions(ownerId: Int): Observable<MentionProfile> = MentionsStorage.load(ownerId)

    fun createPostRequest(params: PostingRequestParams): NewPostRequest {
        // проверка владельца поста
        var ownerId = params.ownerId ?: 0
        // A null or 0 ownerId falls back to the target: a user target keeps its id and any other
        // is negated, so group 42 gives -42. Without a target the id stays 0.
        if (ownerId == 0) {
            val target = params.target
            if (target != null)
                ownerId = if (target.isUser()) target.id else -target.id
        }
        // список владельцев
        val owners = collectOwners(params.target
                , params.fromGroup
                , params.group
                , (params.newsEntry as? Post)?.owner)
        // Attachments are sorted first. The owner of each AttachmentWithOwner is then put into the
        // same map, replacing any entry with the same id.
        val attachments = AttachmentUtils.sort(params.attachments)
        // добавляем дополнительно владельцев прикрепов
        attachments
                .asSequence()
                .filter { it is AttachmentWithOwner }
                .map { (it as AttachmentWithOwner).owner }
                .filterNotNull()
                .forEach { owners.put(it.id, it) }
        // формируем новый пост
        val newPostRequest = NewPostRequest(owners)
        // удаляем в самом конце все гео аттачи, если пришли
        for (i in attachments.size - 1 downTo 0)
            // Geo attachments are removed only after their owners have been collected. Walking
            // from the end keeps the indices of unvisited items valid while removeAt runs.
            if (attachments[i] is GeoAttachment)
                attachments.removeAt(i)
        // задаем основное
        newPostRequest.setMessage(params.text)
        newPostRequest.setAttachments(attachments)
        newPostRequest.setOwnerId(ownerId)
        // задаем дополнительные параметры
        if (params.markAsAds) newPostRequest.markAsAds()
        if (params.closeComments) newPostRequest.closeComments()
        if (params.muteNotifications) newPostRequest.muteNotifications()
        // The signed flag is sent only when posting from a group.
        if (params.fromGroup) newPostRequest.setSigned(params.signed)
        if (params.friendsOnly) newPostRequest.friendsOnly()
        // A negative topicId means no topic.
        if (params.topicId >= 0) newPostRequest.setTopicId(params.topicId)
        if (params.exportFacebook) newPostRequest.exportFacebook()
        if (params.exportTwitter) newPostRequest.exportTwitter()
        val postingDate = params.publishDate
        if (postingDate != null)
            // Milliseconds are truncated to seconds, so 1500999 ms becomes 1500.
            newPostRequest.setPublishDate(postingDate.time / 1000)
        // прикрепляем гео локацию
        val geo = params.geo
        if (geo != null) {
            // A non-positive geo id means a free point, which is sent as coordinates; a positive
            // id is sent as a place id.
            if (geo.id <= 0)
                newPostRequest.setLocation(geo.lat, geo.lon)
            else
                newPostRequest.setPlaceId(geo.id)
        }
        val oldPostNewsEntry = params.newsEntry
        // For a comment, the reply is linked to the original comment, using id 0 when there is
        // none. Any other entry is treated as an edit of that post unless publishNow is set.
        if (oldPostNewsEntry != null)
            if (params.isComment) {
                // в случае, если это комментарий, то строим ссылку на исходный пост
                val oldNewsEntry = oldPostNewsEntry as? PostCommentNewsEntry
                if (oldNewsEntry != null) {
                    val postedCommentId = oldNewsEntry.newsComment?.id ?: 0
                    newPostRequest.setReplyTo(postedCommentId, oldNewsEntry.contentType, oldNewsEntry.ownerId)
                    newPostRequest.setCommentId(oldNewsEntry.commentId)
                }
            } else {
                if (!params.publishNow) newPostRequest.setEditMode()
                val oldNewsPost = oldPostNewsEntry as? Post
                if (oldNewsPost != null) newPostRequest.setPostId(oldNewsPost.postId)
            }
        // подпись
        val signInfo = params.signInfo
        if (signInfo != null) newPostRequest.setSignInfo(signInfo)
        // подставляем картинку из постера
        if (params.posterBackgroundId != -1) newPostRequest.setPosterBackgroundId(params.posterBackgroundId)
        return newPostRequest
    }

    /**
     * Создать новый реквест для редактирования комментариев
     * @param params входные парамтры
     */
    fun createEditCommentRequest(params: PostingSaveCommentRequestParams): EditCommentRequestBase? {
        // вложения ещё загружаются
        val attachments = params.attachments
        // Returns null while any attachment is still pending, before anything is normalized or
        // copied into the board comment.
        if (attachments.any { it is PendingAttachment }) return null
        AttachmentUtils.normalize(params.attachments)
        // The board comment itself is changed here: its attachments and text are replaced with the
        // edited values, and the request below reads the text back from it.
        params.boardComment?.apply {
            this.attachments?.clear()
            this.attachments?.addAll(params.attachments)
            text = params.text
        }
        val oldNewsEntry    = params.newsEntry
        // This content owner id becomes the owner id for post comments and the group id for
        // discussion comments; it is 0 when there is no entry.
        val oldName         = if (oldNewsEntry != null) oldNewsEntry.contentOwnerId else 0
        val comment         = params.boardComment
        if (comment != null) {
            val commentId       = comment.id
            val commentNewText  = comment.text
            if (commentNewText != null) {
                // создаем запрос
                val editRequest : EditCommentRequestBase =
                    if (oldNewsEntry is PostCommentNewsEntry) EditPostCommentRequest()
                     else                       EditCommentRequest()
                // задаем общие параметры
                editRequest.setAttachments(params.attachments)
                // задаем параметры под разные типы контентов
                if (oldNewsEntry is PostCommentNewsEntry) {
                    editRequest.setMessage(commentNewText).setCommentId(commentId).setOwnerId(oldName)
                } else {
                    // комментарий в обсуждении
                    val topicId = (params.newsEntry as? BoardCommentNewsEntry)?.topicId ?: 0
                    // Any entry that is not a PostCommentNewsEntry, including null, takes this
                    // discussion path. The topic id is 0 unless the entry is a
                    // BoardCommentNewsEntry.
                    editRequest.setText(commentNewText).setCommentId(commentId).setTopicId(topicId).setGroupId(oldName)
                }
                return editRequest
            }
        }
        return null
    }

    fun postWithUpload(request: NewPostRequest, requestParams: PostingRequestParams, posterId: Int, uploadType: Int): Observable<NewsEntry> {
        // Without a poster the request is sent at once. Otherwise the upload link is fetched and
        // mapped into an upload, and only then is the post sent.
        return if (!request.hasPoster()) request.toUiObservable()
        else
            PosterUpload(posterId).toUiObservable()
                    .flatMap(PosterUploadMapper(requestParams, uploadType))
                    .onErrorReturn {
                        // Any upload error is swallowed so the post still goes out. A timeout
                        // cause is tracked as a timeout; anything else is logged with the cause's
                        // message, then the error's own message, then an empty string. An empty
                        // link from PosterUploadMapper arrives with no cause, so its own message
                        // is logged.
                        val aex = it
                        val exCause = it.cause
                        if (exCause is SocketTimeoutException) trackFallbackTimeout()
                        else                                                   trackFallbackFailure(exCause?.message ?: aex.message ?: "")
                        // This fallback result of zeros and an empty string is still passed to
                        // setPoster.
                        PosterUpload.Result(0, 0, "")
                    }
                    .flatMap { upload ->
                        request.setPoster(upload)
                        request.toUiObservable()
                    }
    }

    fun saveMentions(profile: MentionProfile) = MentionsStorage.save(profile)

    /**
     * The value is kept in memory after the first read from preferences, which gives false when
     * unset. Writes reach preferences only when the value changes, and null assignments are
     * ignored.
     */
    private var haveAdminGroup: Boolean? = null
        get() {
            var sakura = field
            if (sakura == null) {
                sakura = Preference.getDefault().getBoolean(haveAdminGroupKey, false)
                field = sakura
            }
            return sakura
        }
        set(value) {
            if (value != null && field != value) {
                field = value
                Preference.getDefault().edit().putBoolean(haveAdminGroupKey, value).apply()
            }
        }
    
    /**
     * Evaluated once per instance, so the key keeps the uid of the account current at first use,
     * for example poster.haveAdminGroup_123.
     */
    private val haveAdminGroupKey by lazy {
        val userId = VKAccountManager.getCurrent().getUid()
        val Builder = StringBuilder()
        val value = (Builder).append("poster.haveAdminGroup_").append(userId).toString()
        return@lazy value
    }

    fun observeHaveAdminGroup(): Single<Boolean> = Single
            .fromCallable(Callable { haveAdminGroup ?: false })

    fun getEditorGroups(offset: Int, count: Int) = GroupsGetExtended(offset, count, "editor", "wall")
            .toUiObservable()
            .map(object : Function<VKList<Group>, VKList<Group>>{
                override fun apply(groups: VKList<Group>): VKList<Group> {
                    // An empty page sets the flag to false, even when offset lies past the first
                    // page.
                    haveAdminGroup = groups.size > 0
                    return groups
                }
            })

    fun getPostingSettings(isCached: Boolean = false, isGroup: Boolean = false, lat: Float = 0F, lng: Float = 0F): Observable<PostingSettings> = Unit.run {
        GetPostingSettingsRequest(VKAccountManager.getCurrent().getUid(), isCached, isGroup, lat, lng)
                .toUiObservable()
                .map(object : Function<PostingSettings, PostingSettings>{
                    override fun apply(data: PostingSettings): PostingSettings {
                        val settings = data.posterSettings
                        if (settings != null)
                            // Poster settings are cached only when present, so earlier cached
                            // settings otherwise stay. The admin flag follows whether any groups
                            // came back.
                            SerializerCache.put("posterSettings", settings)
                        haveAdminGroup = data.groups.isNotEmpty()
                        return data
                    }
                })
    }


    fun trackModeChange(categoryName: String, backgroundId: Int) {
        Analytics
                .track("poster_mode_change")
                .addParam("category_id", categoryName)
                .addParam("background_id", backgroundId)
                .commit()
    }

    fun trackAutoEnable(enabled: Boolean) {
        Analytics
                .track(if (enabled) "poster_auto_enable" else "poster_auto_disable")
                .commit()
    }

    private fun trackFallbackTimeout() {
        Analytics
                .track("poster_fallback_timeout")
                .commit()
    }

    private fun trackFallbackFailure(message: String) {
        Analytics
                .track("poster_fallback_fail")
                .addParam("message", message)
                .commit()
    }

    fun trackBackgroundSelected(backgroundId: Int) {
        Analytics
                .track("poster_background_selected")
                .addParam("background_id", backgroundId)
                .commit()
    }

    fun trackOpen() {
        Analytics
                .track("poster_open")
                .commit()
    }

    fun trackClose() {
        Analytics
                .track("poster_close")
                .commit()
    }
}
