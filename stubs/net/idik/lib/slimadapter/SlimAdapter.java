// Stand-in for the SlimAdapter library: a RecyclerView adapter that picks each row's layout by the
// class of its data item, as registered with register(layoutId, injector).
package net.idik.lib.slimadapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.SlimViewHolder> {
    // Index n of these three lists is view type n.
    private final List<Class<?>> types = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<SlimInjector> injectors = new ArrayList<>();
    private List<Object> data = new ArrayList<>();
    private boolean diff;

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    public <T> SlimAdapter register(int layoutId, SlimInjector<T> injector) {
        types.add(dataClass(injector));
        layouts.add(layoutId);
        injectors.add(injector);
        return this;
    }

    public SlimAdapter enableDiff() {
        diff = true;
        return this;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    /**
     * Keeps a copy of the list. With diff enabled the change against the previous copy is
     * dispatched item by item, otherwise the whole list is reported changed.
     */
    public void updateData(List<?> newData) {
        final List<Object> oldData = data;
        data = new ArrayList<Object>(newData);
        if (!diff) {
            notifyDataSetChanged();
            return;
        }
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldData.size();
            }

            @Override
            public int getNewListSize() {
                return data.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return oldData.get(oldPosition).equals(data.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return oldData.get(oldPosition).equals(data.get(newPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    public List<?> getData() {
        return data;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No layout registered for " + item.getClass().getName());
    }

    @Override
    public SlimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        return new SlimViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(SlimViewHolder holder, int position) {
        injectors.get(holder.getItemViewType()).onInject(data.get(position), holder.injector);
    }

    /**
     * The T of the injector's SlimInjector<T>, read from the generic interface its class declares.
     */
    private static Class<?> dataClass(SlimInjector<?> injector) {
        for (Type type : injector.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == SlimInjector.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) argument).getRawType();
                }
                return (Class<?>) argument;
            }
        }
        throw new IllegalArgumentException("The injector must implement SlimInjector<T> with a concrete T");
    }

    public static class SlimViewHolder extends RecyclerView.ViewHolder {
        final IViewInjector injector;

        SlimViewHolder(final View itemView) {
            super(itemView);
            injector = new IViewInjector() {
                @Override
                public <T extends View> T findViewById(int id) {
                    return itemView.findViewById(id);
                }

                @Override
                public IViewInjector text(int id, CharSequence text) {
                    ((TextView) itemView.findViewById(id)).setText(text);
                    return this;
                }

                @Override
                public IViewInjector clicked(int id, View.OnClickListener listener) {
                    itemView.findViewById(id).setOnClickListener(listener);
                    return this;
                }
            };
        }
    }
}
