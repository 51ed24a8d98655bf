/*
 * A fragment that shows a document's annotations as a list and hosts the annotation toolbars over
 * it. newInstance() stores the document and configuration, and onCreateView() builds the list,
 * puts it inside a ToolbarCoordinatorLayout, creates both toolbars and registers this fragment
 * with the AnnotationManager. The manager's callbacks then swap toolbars: entering editing mode
 * attaches the editing toolbar, entering creation mode binds the creation toolbar, and leaving
 * either removes it. Every annotation change simply refreshes the list. The annotation manager,
 * undo manager and annotation configuration are created with the fragment and handed out through
 * getters to the editors, controllers and toolbars.
 */
package com.pspdfkit.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pspdfkit.R;
import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.AnnotationManager;
import com.pspdfkit.internal.ColorIcons;
import com.pspdfkit.internal.PasteManager;
import com.pspdfkit.ui.toolbar.AnnotationContextualToolbar;
import com.pspdfkit.ui.toolbar.AnnotationCreationToolbarController;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;

import creation.AnnotationCreationController;
import editors.AnnotationEditor;
import events.OnAnnotationEditingModeChangeListener;
import model.Annotation;
import model.OnAnnotationUpdatedListener;
import modes.OnAnnotationCreationModeChangeListener;
import undo.UndoManager;

import java.util.List;

/**
 * Shows a document and its annotation toolbars: the editing toolbar while an annotation is selected, the
 * creation toolbar in creation mode. There is no page renderer here: the page stands in as a list of the
 * document's annotations, each with its type, contents and colour, where a tap selects one.
 */
public class PdfFragment extends Fragment implements OnAnnotationEditingModeChangeListener,
        OnAnnotationCreationModeChangeListener, OnAnnotationUpdatedListener {
    private PdfDocument document;
    private PdfConfiguration configuration;
    private final AnnotationConfiguration annotationConfiguration = new AnnotationConfiguration();
    private final UndoManager undoManager = new UndoManager();
    /**
     * Constructed with this fragment, so editors and controllers that it creates can reach the
     * fragment's configuration and activity.
     */
    private final AnnotationManager annotationManager = new AnnotationManager(this);
    /**
     * The paste manager shares the fragment's annotation manager.
     */
    private final Internal internal = new Internal(new PasteManager(annotationManager));
    private ToolbarCoordinatorLayout coordinator;
    private AnnotationContextualToolbar editingToolbar;
    private AnnotationCreationToolbarController creationToolbar;
    private ArrayAdapter<Annotation> adapter;

    /**
     * Both values are set directly on the new instance, and onCreateView() reads the document, so
     * they must be set before the view is created.
     */
    public static PdfFragment newInstance(PdfDocument document, PdfConfiguration configuration) {
        final PdfFragment fragment = new PdfFragment();
        fragment.document = document;
        fragment.configuration = configuration;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        // Half a toolbar item: for an item size of 48 px this gives 24 px colour icons, 12 px of
        // padding beside them and a 48 px top padding on the list.
        final int iconSize = getResources().getDimensionPixelSize(R.dimen.pspdf__toolbar_item_size) / 2;
        // The adapter shows the list returned by document.getAnnotations(), and the change
        // callbacks below only tell it to redraw.
        adapter = new ArrayAdapter<Annotation>(context, android.R.layout.simple_list_item_1, document.getAnnotations()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The superclass inflates or reuses the platform's one-line text row; its default
                // text is then replaced below.
                final TextView view = (TextView) super.getView(position, convertView, parent);
                final Annotation annotation = getItem(position);
                view.setText(annotation.getType() + ": " + annotation.getContents());
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ColorIcons.createColorIcon(context, iconSize, annotation.getColor()), null, null, null);
                view.setCompoundDrawablePadding(iconSize / 2);
                return view;
            }
        };
        final ListView page = new ListView(context);
        page.setAdapter(adapter);
        // Leaves room for a toolbar at the top.
        page.setPadding(0, 2 * iconSize, 0, 0);
        // A tap only tells the manager which annotation is selected; the toolbar appears through
        // the editing-mode callbacks.
        page.setOnItemClickListener((parent, view, position, id) ->
                annotationManager.setSelectedAnnotation(adapter.getItem(position)));
        // The list is added first, so any toolbar that is added later is drawn on top of it.
        coordinator = new ToolbarCoordinatorLayout(context);
        coordinator.addView(page);
        editingToolbar = new AnnotationContextualToolbar(context);
        creationToolbar = new AnnotationCreationToolbarController(context);
        // The fragment registers only after the toolbars and adapter exist, because the callbacks
        // use them.
        annotationManager.addOnAnnotationEditingModeChangeListener(this);
        annotationManager.addOnAnnotationCreationModeChangeListener(this);
        annotationManager.addOnAnnotationUpdatedListener(this);
        return coordinator;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    public AnnotationConfiguration getAnnotationConfiguration() {
        return annotationConfiguration;
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public AnnotationManager getAnnotationManager() {
        return annotationManager;
    }

    public Internal getInternal() {
        return internal;
    }

    @Override
    public void onEnterAnnotationEditingMode(AnnotationEditor annotationEditor) {
        // The toolbar is attached to the editor before it is shown, so it appears with that
        // editor's items.
        editingToolbar.attach(annotationEditor);
        coordinator.displayContextualToolbar(editingToolbar);
    }

    /**
     * A change of mode keeps the toolbar that is already shown.
     */
    @Override
    public void onChangeAnnotationEditingMode(AnnotationEditor annotationEditor) {
    }

    @Override
    public void onExitAnnotationEditingMode(AnnotationEditor annotationEditor) {
        // The toolbar is detached before it is removed, so it no longer refers to the editor that
        // is leaving.
        editingToolbar.detach();
        coordinator.removeContextualToolbar();
    }

    @Override
    public void onEnterAnnotationCreationMode(AnnotationCreationController controller) {
        // The same bind-then-show order as for the editing toolbar, this time with the creation
        // controller.
        creationToolbar.bind(controller);
        coordinator.displayContextualToolbar(creationToolbar);
    }

    @Override
    public void onChangeAnnotationCreationMode(AnnotationCreationController controller) {
    }

    @Override
    public void onExitAnnotationCreationMode(AnnotationCreationController controller) {
        creationToolbar.unbind();
        coordinator.removeContextualToolbar();
    }

    @Override
    public void onAnnotationCreated(@NonNull Annotation annotation) {
        // Created, updated, reordered and removed annotations all just redraw the list from its
        // backing list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnnotationRemoved(@NonNull Annotation annotation) {
        adapter.notifyDataSetChanged();
    }

    /** Parts of the fragment that its toolbars use. */
    public static final class Internal {
        private final PasteManager pasteManager;

        /**
         * Package-private, so only this package builds one; each fragment owns exactly one.
         */
        Internal(PasteManager pasteManager) {
            this.pasteManager = pasteManager;
        }

        public PasteManager getPasteManager() {
            return pasteManager;
        }
    }
}
