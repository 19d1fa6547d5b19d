// Stand-in for SlimAdapter: not served by any registry reachable here; written from the app's calls.
package net.idik.lib.slimadapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Class<?>> types = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<SlimInjector> injectors = new ArrayList<>();
    private List<?> data = Collections.emptyList();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        ParameterizedType type = (ParameterizedType) injector.getClass().getGenericInterfaces()[0];
        types.add((Class<?>) type.getActualTypeArguments()[0]);
        layouts.add(layoutRes);
        injectors.add(injector);
        return this;
    }

    /**
     * Does nothing here, so updateData always calls notifyDataSetChanged, whereas the library's
     * enableDiff makes updateData dispatch DiffUtil-computed item changes instead.
     */
    public SlimAdapter enableDiff() {
        return this;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    public List<?> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isInstance(item)) return i;
        }
        throw new IllegalStateException("No injector registered for " + item.getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        injectors.get(holder.getItemViewType()).onInject(data.get(position), new Injector(holder.itemView));
    }

    private static class Injector implements IViewInjector {
        private final View root;

        Injector(View root) {
            this.root = root;
        }

        public View findViewById(int id) {
            return root.findViewById(id);
        }

        public IViewInjector text(int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return this;
        }

        public IViewInjector textColor(int id, int color) {
            ((TextView) findViewById(id)).setTextColor(color);
            return this;
        }

        public IViewInjector image(int id, int res) {
            ((ImageView) findViewById(id)).setImageResource(res);
            return this;
        }

        public IViewInjector background(int id, Drawable drawable) {
            findViewById(id).setBackground(drawable);
            return this;
        }

        public IViewInjector visibility(int id, int visibility) {
            findViewById(id).setVisibility(visibility);
            return this;
        }

        public IViewInjector clicked(int id, View.OnClickListener listener) {
            findViewById(id).setOnClickListener(listener);
            return this;
        }
    }
}
