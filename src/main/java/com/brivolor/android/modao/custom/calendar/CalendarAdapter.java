/*
 * RecyclerView adapter that shows a list of CalendarDay entries as month rows and day cells,
 * choosing the view type from each entry's getViewType. Clicks on either kind of row go to one
 * OnItemClickListener with the row's layout position. Day cells are styled in two passes in
 * onBindViewHolder: first by comparing the date with today (today, past, future), then by the
 * entry's status, which overrides colours and background for range start, end and middle days. The
 * dates list is held by reference, and MyItemDecoration reads it directly.
 */
package com.brivolor.android.modao.custom.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolor.android.modao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.CalendarDay;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the caller's list in the constructor without copying, so the caller and this
     * adapter share one list.
     */
    public ArrayList<CalendarDay> dates = new ArrayList<>();
    public Context context;
    /**
     * Optional; clicks are ignored while it is null.
     */
    public OnItemClickListener listener;

   public CalendarAdapter(Context context, ArrayList<CalendarDay> dates){
       this.context = context;
       this.dates = dates;
   }

   //设置监听
    public void setOnItemClickListener(OnItemClickListener onRecyclerviewItemClick) {
        this.listener = onRecyclerviewItemClick;
    }
    //点击接口
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder{
        public TextView dayText,checkInOutText;
        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
            checkInOutText = itemView.findViewById(R.id.tv_check_in_check_out);
        }
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder{
        public TextView monthText;
        public MonthViewHolder(@NonNull View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.tv_month);
        }
    }

    @Override
    public int getItemViewType(int position) {

       // The entry's own type decides which holder onCreateViewHolder builds, so it must be
       // TYPE_DAY or TYPE_MONTH.
       return dates.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       final RecyclerView.ViewHolder holder;
       if (viewType == CalendarDay.TYPE_DAY){
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);

           final DayViewHolder dayViewHolder = new DayViewHolder(view);
           holder = dayViewHolder;
           // getLayoutPosition is read at click time, so it reports the holder's current place,
           // not the place it had when it was created.
           dayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (null != listener) {
                       listener.onItemClick(v,dayViewHolder.getLayoutPosition());
                   }
               }
           });
           return holder;
       }else if (viewType == CalendarDay.TYPE_MONTH){
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month, parent, false);
           final MonthViewHolder monthViewHolder = new MonthViewHolder(view);
           holder = monthViewHolder;
           monthViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (null != listener) {
                       listener.onItemClick(v,monthViewHolder.getLayoutPosition());
                   }
               }
           });
           return holder;
       }
       return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a month row is handled as a day cell.
        if (holder instanceof MonthViewHolder){
            ((MonthViewHolder) holder).monthText.setText(dates.get(position).getYearMonth());
        }else {
           DayViewHolder dayViewHolder = (DayViewHolder)holder;
           // Today is found by comparing formatted strings, so the entry's year-month and day text
           // must match the zero-padded yyyy-MM-dd form for the today branch to apply.
           SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = new Date();
            String currentDateString = dfs.format(currentDate);

            String dateString = dates.get(position).getYearMonth()+"-"+ dates.get(position).getDay();
            // If parsing fails, date1 keeps this fresh time, which is not earlier than
            // currentDate, so the cell gets the future styling.
            Date date1 = new Date();
            try {
                date1 = dfs.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //判断如果是今天，更新UI
            if (dateString.equals(currentDateString)){
                dayViewHolder.checkInOutText.setText("今天");
                dayViewHolder.checkInOutText.setVisibility(View.VISIBLE);
                dayViewHolder.dayText.setText(dates.get(position).getDay());
                dayViewHolder.dayText.setTextColor(Color.parseColor("#EE0001"));
                dayViewHolder.checkInOutText.setTextColor(Color.parseColor("#EE0001"));
            }else {
               // A parsed date is midnight of that day in the default time zone, so only earlier
               // days fall here; today was already caught by the string check.
               if (date1.getTime()<currentDate.getTime()){
                   dayViewHolder.dayText.setText(dates.get(position).getDay());
                   dayViewHolder.checkInOutText.setVisibility(View.INVISIBLE);
                   dayViewHolder.dayText.setTextColor(Color.parseColor("#999999"));
               }else {
                   dayViewHolder.dayText.setText(dates.get(position).getDay());
                   dayViewHolder.dayText.setTextColor(Color.parseColor("#DFDFE6"));
                   dayViewHolder.checkInOutText.setVisibility(View.INVISIBLE);
               }
            }

              // Status is applied after the date styling and overrides its text colour and label
              // visibility; start and end days also get a drawable background and their own label.
              CalendarDay dateBean = dates.get(position);
            if (dateBean.getStatus() == CalendarDay.STATUS_START || dateBean.getStatus() == CalendarDay.STATUS_END) {
                dayViewHolder.dayText.setTextColor(Color.WHITE);
                dayViewHolder.checkInOutText.setVisibility(View.VISIBLE);
                if (dateBean.getStatus() == CalendarDay.STATUS_START) {
                    dayViewHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.background_calender_start,null));
                    dayViewHolder.checkInOutText.setText("租");
                } else {
                    dayViewHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.background_calender_end,null));
                    dayViewHolder.checkInOutText.setText("还");
                }
            } else {
                // Every branch sets a background, which is needed because holders are recycled and
                // may still carry the background from an earlier bind.
                if (dateBean.getStatus() == CalendarDay.STATUS_MIDDLE) {
                    dayViewHolder.itemView.setBackgroundColor(Color.parseColor("#666666"));
                    dayViewHolder.dayText.setTextColor(Color.WHITE);
                } else {
                    dayViewHolder.itemView.setBackgroundColor(Color.parseColor("#1F1F1F"));
                    dayViewHolder.checkInOutText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
       return dates.size();
    }


}
