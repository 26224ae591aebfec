package com.vk.stories.editor.photo;

import com.dalsaza.lite.utils.L;

import io.reactivex.functions.Consumer;

/**
 * A story that could not be rendered: the progress goes and the error is logged.
 */
class PhotoCameraEditorPresenter$4 implements Consumer<Throwable> {
    final PhotoCameraEditorPresenter presenter;

    PhotoCameraEditorPresenter$4(PhotoCameraEditorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable error) {
        presenter.getView().hideProgress();
        L.e(error, "Can't render the story");
    }
}
