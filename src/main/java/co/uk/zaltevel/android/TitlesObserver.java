/*
 * Copies the titles from a successful response into the shared reference cell passed in, so any
 * code holding the same Ref.ObjectRef sees the new list. An unsuccessful response leaves the
 * previous value in place.
 */
package co.uk.zaltevel.android;

import androidx.lifecycle.Observer;

import zaltevel.rest.api.models.response.TitlesResponse;

import kotlin.jvm.internal.Ref;

public final class TitlesObserver implements Observer<TitlesResponse> {
    public final Ref.ObjectRef titlesList;

    @Override
    public final void onChanged(final TitlesResponse titlesResponse) {
        final Boolean isSuccess = titlesResponse.isSuccess();
        if (isSuccess) {
            titlesList.element = titlesResponse.getTitles();
        }
    }

    public TitlesObserver(Ref.ObjectRef titlesList) {
        this.titlesList = titlesList;
    }
}
